/*
 * Task-creation request with a title, remark, contact phone, bonus flag and remark, an
 * applyEndTimeQuery long, and product ids held as Integers rather than longs. toString builds a
 * one-line summary by concatenation and is the only method here.
 */
package la.meizhi.app.gogal.proto.mission;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.proto.BaseRequest;

public class CreateTaskReq extends BaseRequest {
	@SerializedName("applyEndTimeQuery")
	public long applyEndTimeQuery;
	
	@SerializedName("isBonus")
	public int isBonus;
	
	@SerializedName("phone")
	public String phone;
	
	@SerializedName("productList")
	public List<Integer> productList;
	
	@SerializedName("remark")
	public String remark;
	
	@SerializedName("title")
	public String title;
	
	@SerializedName("bonusRemark")
	public String bonusRemark;


    /**
     * Logs only how many products there are, not their ids, or null when productList is not set.
     */
    @Override
    public String toString() {
        // With three product ids this prints productList=3, and with no list it prints
        // productList=null. The strings phone, remark, title and bonusRemark print in full inside
        // single quotes, so a null one shows as 'null'.
        return "CreateTaskReq{" +
                "applyEndTimeQuery=" + applyEndTimeQuery +
                ", isBonus=" + isBonus +
                ", phone='" + phone + '\'' +
                ", productList=" + (productList == null ? null : productList.size()) +
                ", remark='" + remark + '\'' +
                ", title='" + title + '\'' +
                ", bonusRemark='" + bonusRemark + '\'' +
                '}';
    }
}
