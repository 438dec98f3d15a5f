/*
 * Holds one page of the all-games listing: all_games wraps a list of game rows, and each row
 * carries an id, display texts, a player count and a type label with its colour. There are getters
 * only and nothing is computed, so every value reads back as it was set.
 */
package com.bravirel.doloqo.bean;

import java.util.List;

/**
 * One page of all games. DataEntity is also the game row of the new-games list.
 */
public class AllGameBean {
    private AllGamesEntity all_games;

    public AllGamesEntity getAll_games() {
        return all_games;
    }

    /**
     * Its only content is the row list, which is null until something sets it.
     */
    public static class AllGamesEntity {
        private List<DataEntity> data;

        public List<DataEntity> getData() {
            return data;
        }

        /**
         * One game row. game_type_color is a colour string such as "#RRGGBB".
         */
        public static class DataEntity {
            /**
             * Game id; reads 0 if never set, the Java default for an int.
             */
            private int id;
            private String icon;
            private String name;
            private String subhead;
            private int player_number;
            private String game_type_name;
            /**
             * Kept as text; this class does no parsing or checking of the colour.
             */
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
