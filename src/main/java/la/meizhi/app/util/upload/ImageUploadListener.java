package la.meizhi.app.util.upload;

import la.meizhi.app.utils.upload.IUpLoadListener;

/**
 * The upload listener under the name the live screen uses.
 */
public interface ImageUploadListener extends IUpLoadListener {
}
