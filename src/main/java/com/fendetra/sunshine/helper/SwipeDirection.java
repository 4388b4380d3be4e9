/*
 * Maps a gesture's x and y distances to a direction code from 1 to 8. The thresholds are one sixth
 * of the screen size, using integer division.
 */
package com.fendetra.sunshine.helper;

public class SwipeDirection {

    // 이동 거리를 8가지 방향 코드(1~8) 중 하나로 분류한다.
    public static int getSwipeDirection(float distanceX, float distanceY) {
        int result = 1;
        // The tests run in order, so near-horizontal moves win. With screenHeight 1200 the
        // threshold is 200, and x=300, y=50 gives 1. With width 720 the threshold is 120, and
        // x=400, y=500 gives 5. A zero move falls through to the default 1.
        if (distanceX > 0 && (Math.abs(distanceY) < DisplayUtil.screenHeight / 6)) {
            result = 1;
        } else if (distanceX < 0 && (Math.abs(distanceY) < DisplayUtil.screenHeight / 6)) {
            result = 2;
        } else if (Math.abs(distanceX) < DisplayUtil.screenWidth / 6 && (distanceY > 0)) {
            result = 3;
        } else if (Math.abs(distanceX) < DisplayUtil.screenWidth / 6 && (distanceY < 0)) {
            result = 4;
        } else if (distanceX > DisplayUtil.screenWidth / 6 && distanceY > 0) {
            result = 5;
        } else if (distanceX < -DisplayUtil.screenWidth / 6 && distanceY < 0) {
            result = 6;
        } else if (distanceX < -DisplayUtil.screenWidth / 6 && distanceY > 0) {
            result = 7;
        } else if (distanceX > DisplayUtil.screenWidth / 6 && distanceY < 0) {
            result = 8;
        }
        return result;
    }
}
