package la.meizhi.app.gogal.activity.lvb;

/**
 * The statistics of one live in the old live room, which keeps one and reads nothing from it yet.
 */
public class LiveStats {
}
