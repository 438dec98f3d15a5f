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
         * One game row, the same fields as a row of all games.
         */
        public static class DataEntity extends AllGameBean.AllGamesEntity.DataEntity {
        }
    }
}
