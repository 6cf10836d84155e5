/*
 * Plain holder for one image's id, name, size, path, creation time and date.
 */
package la.meizhi.app.ui.pick;

class ImageEntity {
    public long createTime;
    public int id;
    public String name;
    public long size;
    public String picPath;
    public String date;
}
