package la.meizhi.app.gogal.entity;

/**
 * An entry of the home tags reply; no field of it is read.
 */
public class CommonDictionary {
}
