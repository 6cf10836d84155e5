/*
 * Contract for the gift animation views: a manager calls update, starts the animation, and learns
 * through the listener when the view has left.
 */
package la.meizhi.app.gogal.activity.lvb.anim;

import la.meizhi.app.im.proto.TextMsg;

public interface BaseGiftView {
	
	long boomEndTime = 600;// 爆炸动画结束时间
	int GIFT_DEFAULT = 0;
	int GIFT_MASK = 1;
	int GIFT_OCEAN = 2;
	int GIFT_GUARD = 3;
	int GIFT_COOFFEE = 4;
	int GIFT_CASTLE = 5;
	int GIFT_CONTINOE = 6;
	
	void startAnimation();

	void endAnimation();

	void update(TextMsg info);

	void setOnGiftDismissListener(OnGiftDismissListener listener);
}
