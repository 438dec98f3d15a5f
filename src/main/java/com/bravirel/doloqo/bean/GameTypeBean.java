/*
 * Lists the game types, each an id and a display name, with getters only.
 */
package com.bravirel.doloqo.bean;

import java.util.List;

/**
 * The game types, in tab order.
 */
public class GameTypeBean {
    private List<GameTypesEntity> game_types;

    public List<GameTypesEntity> getGame_types() {
        return game_types;
    }

    public static class GameTypesEntity {
        /**
         * Reads 0 if never set.
         */
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
