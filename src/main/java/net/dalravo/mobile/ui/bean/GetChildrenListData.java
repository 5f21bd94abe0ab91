/*
 * Has the same shape as GetChildrenInfoData, except that Data holds a list of
 * ParentsDetailedlistData.ChildrenInfoItem instead of one item; every member is a plain getter or
 * setter.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

public class GetChildrenListData {


	/**
	 * getData returns this list itself rather than a copy, so a caller that changes it changes the
	 * bean; it is null until setData is called.
	 */
	private ArrayList<ParentsDetailedlistData.ChildrenInfoItem> Data;
	private boolean Success;
	private String Method;
	private String ResultType;
	private String Result;
	public ArrayList<ParentsDetailedlistData.ChildrenInfoItem> getData() {
		return Data;
	}
	public void setData(ArrayList<ParentsDetailedlistData.ChildrenInfoItem> data) {
		Data = data;
	}
	public boolean isSuccess() {
		return Success;
	}
	public void setSuccess(boolean success) {
		Success = success;
	}
	public String getMethod() {
		return Method;
	}
	public void setMethod(String method) {
		Method = method;
	}
	public String getResultType() {
		return ResultType;
	}
	public void setResultType(String resultType) {
		ResultType = resultType;
	}
	public String getResult() {
		return Result;
	}
	public void setResult(String result) {
		Result = result;
	}
	
	
}
