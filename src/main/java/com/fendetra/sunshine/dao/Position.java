package com.fendetra.sunshine.dao;

/**
 * Holds x and y offsets with an image index. The fields are public, so they can be read directly
 * as well as through the getters.
 */
public class Position {
	public float offsetY;
	public float offsetX;
	public int imageIndex;
	
	
	/**
	 * Leaves both offsets and the image index at zero.
	 */
	public Position(){
		
	}
	
	
	public Position(float offsetX,float offsetY,int index){
		
		this.offsetX=offsetX;
		this.offsetY=offsetY;
		imageIndex=index;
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


	public int getImageIndex() {
		return imageIndex;
	}

	
	
}
