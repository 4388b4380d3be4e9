package com.fendetra.sunshine.helper;

/**
 * 스크린 크기를 가지고 있기 위한 클래스입니다. 가로 크기 width, 세로 크기 height.
 */
public class ScreenSize {
	/**
	 * Set elsewhere; both stay 0 until assigned.
	 */
	public static int width;
	public static int height;
}
