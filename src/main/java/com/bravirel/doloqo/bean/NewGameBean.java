package com.bravirel.doloqo.bean;

import java.util.List;

/**
 * One page of new games for the home list; the rows have the same fields as all games.
 */
public class NewGameBean {
    private NewGamesEntity new_games;

    public NewGamesEntity getNew_games() {
        return new_games;
    }

    public static class NewGamesEntity {
        private List<AllGameBean.AllGamesEntity.DataEntity> data;

        public List<AllGameBean.AllGamesEntity.DataEntity> getData() {
            return data;
        }
    }
}
