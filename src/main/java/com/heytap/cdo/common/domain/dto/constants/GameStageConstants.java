package com.heytap.cdo.common.domain.dto.constants;

/**
 * 游戏发展阶段
 */
public class GameStageConstants {

    /**
     * 游戏发展阶段
     */
    public static final String GAME_STAGE = "gameStage";
    /**
     * 预约游戏
     */
    public static final String ALPHA_BOOKING_GAME = "1";

    /**
     * 非预约游戏
     */
    public static final String ALPHA_NOT_BOOKING_GAME = "2";

}
