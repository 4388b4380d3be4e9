/*
 * Returns a random int from 0 up to max minus one.
 */
package com.fendetra.sunshine.helper;

import java.util.Random;

public class RandomUtil {
	//产生随机数
	public static int randomInt(int max){
		Random random = new Random();
		// A max of zero or below throws IllegalArgumentException.
		return random.nextInt(max);
	}
}
