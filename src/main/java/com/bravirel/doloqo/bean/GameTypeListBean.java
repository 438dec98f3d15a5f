package com.bravirel.doloqo.bean;

import java.util.List;

/**
 * One page of the games of one type.
 */
public class GameTypeListBean {
    private ThisTypeGamesEntity this_type_games;

    public ThisTypeGamesEntity getThis_type_games() {
        return this_type_games;
    }

    public static class ThisTypeGamesEntity {
        private List<DataEntity> data;

        public List<DataEntity> getData() {
            return data;
        }

        /**
         * One game row. game_type_color is a colour string such as "#RRGGBB".
         */
        public static class DataEntity {
            private int id;
            private String icon;
            private String name;
            private String subhead;
            private int player_number;
            private String game_type_name;
            private String game_type_color;

            public int getId() {
                return id;
            }

            public String getIcon() {
                return icon;
            }

            public String getName() {
                return name;
            }

            public String getSubhead() {
                return subhead;
            }

            public int getPlayer_number() {
                return player_number;
            }

            public String getGame_type_name() {
                return game_type_name;
            }

            public String getGame_type_color() {
                return game_type_color;
            }
        }
    }
}
