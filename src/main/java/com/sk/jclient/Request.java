package com.sk.jclient;

import com.sk.jclient.ui.components.UiComponent2;

/**
 * Holds information about a request that loads data.
 */ 
public final class Request {
    public String name;
    public Object[] args;      // arguments to start request
    public String value;
    public UiComponent2 component;

    public byte[] bytes;

	public Object data;

	/**
	 * The constructor leaves these links null, along with component, bytes and data.
	 */
	public Request prev;
	public Request next;

    public Request(String name, String value, Object[] args) {
        this.name = name;
        this.value = value;
        this.args = args;
    }
}
