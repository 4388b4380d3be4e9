package com.fendetra.sunshine.dao;

/**
 * Holds x and y offsets with a page index. The fields are public, so they can be read directly as
 * well as through the getters.
 */
public class Position {
	public float offsetY;
	public float offsetX;
	public int pageIndex;
	
	
	/**
	 * Leaves both offsets and the page index at zero.
	 */
	public Position(){
		
	}
	
	
	public Position(float off_X,float off_Y,int index){
		
		offsetX=off_X;
		offsetY=off_Y;
		pageIndex=index;
	}


	public float getOffsetX() {
		return offsetX;
	}


	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}


	public float getOffsetY() {
		return offsetY;
	}


	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}


	public int getPageIndex() {
		return pageIndex;
	}

	
	
}
