package la.meizhi.app.gogal.entity;

/**
 * An entry of the goods classify tags reply; no field of it is read.
 */
public class ProductClassifyTagsInfo {
}
