/*
 * Pairs an int key with a string value; only the key has a getter.
 */
package com.fendetra.sunshine.dao;

public class KeyValue {

	private int key;
	private String value;
	
	public KeyValue(){
		super();
	}
	public KeyValue(int key,String value){
		super();
		this.key=key;
		this.value=value;
	}

	/**
	 * @return the key
	 */
	public int getKey() {
		return key;
	}

}
