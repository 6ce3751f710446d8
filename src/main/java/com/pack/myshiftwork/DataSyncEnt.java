package com.pack.myshiftwork;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Holds the parameters, URL and method for one request. The setters store the given references
 * without copying them.
 */
public class DataSyncEnt {

	private List<NameValuePair> _NameValuePairArrayList;

	private String _URL;
	private String _Method;

	/**
	 * @return the _NameValuePairArrayList
	 */
	public List<NameValuePair> getNameValuePairArrayList() {
		return _NameValuePairArrayList;
	}

	/**
	 * @param NameValuePairArrayList the _NameValuePairArrayList to set
	 */
	public void setNameValuePairArrayList(List<NameValuePair> NameValuePairArrayList) {
		_NameValuePairArrayList = NameValuePairArrayList;
	}

	/**
	 * @return the _URL
	 */
	public String getURL() {
		return _URL;
	}

	/**
	 * @param URL the _URL to set
	 */
	public void setURL(String URL) {
		_URL = URL;
	}

	/**
	 * @return the _Method
	 */
	public String getMethod() {
		return _Method;
	}

	/**
	 * @param Method the _Method to set
	 */
	public void setMethod(String Method) {
		_Method = Method;
	}

}
