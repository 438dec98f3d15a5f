/*
 * Holds one page of the user's games: my_games wraps a list of rows with display texts, a player
 * count and a type label with its colour. Each row also has two flags with setters, so the list
 * can mark rows as checkable and checked in place. All other fields can only be read.
 */
package com.bravirel.doloqo.bean;

import java.util.List;

/**
 * One page of the user's games.
 */
public class MyGameBean {
    private MyGamesEntity my_games;

    public MyGamesEntity getMy_games() {
        return my_games;
    }

    public static class MyGamesEntity {
        private List<DataEntity> data;

        public List<DataEntity> getData() {
            return data;
        }

        /**
         * One game of the user. isCheckable and isChecked are the list's delete-mode flags, set by
         * the app.
         */
        public static class DataEntity {
            /**
             * Named game_id, not id as in the all-games row.
             */
            private int game_id;
            private String icon;
            private String name;
            private String subhead;
            private int player_number;
            private String game_type_name;
            /**
             * Kept as text; this class does no parsing of the colour.
             */
            private String game_type_color;
            /**
             * Both flags default to false and change only through their setters.
             */
            private boolean isChecked;
            private boolean isCheckable;

            public int getGame_id() {
                return game_id;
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

            public boolean isChecked() {
                return isChecked;
            }

            public void setChecked(boolean checked) {
                isChecked = checked;
            }

            public boolean isCheckable() {
                return isCheckable;
            }

            public void setCheckable(boolean checkable) {
                isCheckable = checkable;
            }
        }
    }
}
