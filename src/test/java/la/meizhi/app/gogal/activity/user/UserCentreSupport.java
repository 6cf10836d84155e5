package la.meizhi.app.gogal.activity.user;

import static la.meizhi.app.gogal.StartSupport.tile;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import la.meizhi.app.gogal.R;
import shopserver.Shop;

/** The user centre's own helpers (the start to the Me tab is StartSupport.meTabAs): a tile's count, the server's data. */
final class UserCentreSupport {
    private UserCentreSupport() {
    }

    /** The count on a tile of the Me page, "" when it shows none. */
    static String badge(View root, int gridId, int tag) {
        TextView num = (TextView) tile(root, gridId, tag).findViewById(R.id.host_manage_num);
        return num.getVisibility() == View.VISIBLE ? num.getText().toString() : "";
    }

    static JsonObject json(String s) {
        return new JsonParser().parse(s).getAsJsonObject();
    }

    static JsonObject user(long id) {
        return Shop.userById(id);
    }

    /** The wallet balance of the user on the server. */
    static double balance(long userId) {
        return Shop.find("wallets", "userId", userId).get("balance").getAsDouble();
    }
}
