/*
 * Plain holder of a status code, a message and a list of VodInfo entries.
 */
package la.meizhi.app.gogal.test;

import java.util.List;

public class QueryVodRsp {

    public int code;
    public String message;
    public List<VodInfo> list;

}
