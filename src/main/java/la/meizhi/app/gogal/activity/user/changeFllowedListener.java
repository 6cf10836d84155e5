/*
 * Callback interface reporting a follow change with user id, code and type.
 */
package la.meizhi.app.gogal.activity.user;

public interface changeFllowedListener {
	public void changeFllowed(String userId, Long usercode, int type);

}
