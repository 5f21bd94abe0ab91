/*
 * Holds one reply carrying a single ParentsDetailedlistData.ChildrenInfoItem along with a success
 * flag and method, result type and result strings, all reached through plain getters and setters.
 */
package net.dalravo.mobile.ui.bean;

public class GetChildrenInfoData {

	/**
	 * The single child item is null until setData is called; every accessor maps to exactly one
	 * capitalized field.
	 */
	private ParentsDetailedlistData.ChildrenInfoItem Data;
	private boolean Success;
	private String Method;
	private String ResultType;
	private String Result;
	public ParentsDetailedlistData.ChildrenInfoItem getData() {
		return Data;
	}
	public void setData(ParentsDetailedlistData.ChildrenInfoItem data) {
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
