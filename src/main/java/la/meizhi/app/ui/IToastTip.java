package la.meizhi.app.ui;

public interface IToastTip {
    
    void showToast(String text);
    
    /**
     * during is passed on as the toast duration, such as Toast.LENGTH_SHORT.
     */
    void showToast(String text, int during);
    
    void showToast(int resId);
    
    void showToast(int resId, int during);
    
    void showToast(int resId, int during, int gravity);
    
    void showToast(String text, int during, int gravity);

    /** The older names of showToast, as the old live screens call them. */
    void show(int resId);

    void show(String text);

    void showText(String text);
}
