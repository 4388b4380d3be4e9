/*
 * Singly linked list cell holding one item and the following cell.
 */
package com.fendetra.sunshine.download;

public class Node {
	public Object data;
	public Node next;
}
