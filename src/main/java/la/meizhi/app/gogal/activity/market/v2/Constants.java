/*
 * Shared static values for the market screens: a dial URI, two mutable sticky heights, a pool of
 * visitor nicknames with a random picker, and a map from chat tokens to sound resources.
 */
package la.meizhi.app.gogal.activity.market.v2;

import java.util.HashMap;
import java.util.Map;

import la.meizhi.app.gogal.R;

/**
 * 常量类
 */

public class Constants {
    public static final String PHONE_SERVICE = "tel:10000000000";
    /**
     * Both heights are public, non-final and start at 0, so every reader in the process sees
     * whatever value was last written.
     */
    public static int STICKY_HEIGHT1 = 0;
    public static int STICKY_HEIGHT2 = 0;

    public static final String[] robotNames = { "火星来的游客", "吃瓜群众", "杀马特群众", "猴子请来的游客", "萌萌哒游客", "开挖掘机的群众", "有钱任性的游客", "蛮拼的群众", "有内涵的游客",
            "小清新群众", "老司机带你游客", "一言不合围观群众", "此人要火游客", "宝宝是我游客", "等你来撩游客", "小纯洁群众", "厉害我的哥游客", "路过游客", "赚一个亿游客", "小可爱游客", "撸起袖子就开买群众",
            "带你飞游客", "各位看官好群众" };

    /**
     * Builds a new HashMap on each call, so a caller may change its copy freely; the keys "/L" and
     * "/R" map to raw sound resource ids.
     */
    public static Map<String, Integer> getEffets() {
        Map<String, Integer> effetInfos = new HashMap<String, Integer>();
        effetInfos.put("/L", R.raw.voice_risus);
        effetInfos.put("/R", R.raw.voice_laugh);
        return effetInfos;
    }

    public static String getRobotName() {
        int min = 0;
        // Math.random() lies in [0, 1), so with 23 names the index runs from 0 to 22; for example
        // 0.5 gives 11.5, which truncates to 11. min is 0 and adds nothing.
        int index = (int) (Math.random() * robotNames.length) + min;
        return robotNames[index];
    }
}
