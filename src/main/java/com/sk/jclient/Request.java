package com.sk.jclient;

import com.sk.jclient.ui.components.PageScreen;

/**
 * Holds information about a request that loads data.
 */ 
public final class Request {
    public String target;
    public Object[] args;      // arguments to start request
    public String action;
    public PageScreen page;

    public byte[] bytes;

	public Object data;

	/**
	 * The constructor leaves these links null, along with page, bytes and data.
	 */
	public Request prev;
	public Request followUp;

    public Request(String target, String action, Object[] args) {
        this.target = target;
        this.action = action;
        this.args = args;
    }
}
