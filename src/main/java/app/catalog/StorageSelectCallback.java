/*
 * Callback that ProductActivation gives to DownloadManager.selectStorage: the received object is
 * cast to a StorageVolume, the activation's product and option are downloaded to it, and the
 * product is recorded as AppUtils.currentProduct.
 */
package app.catalog;

import com.torvibex.container.Utils;

public class StorageSelectCallback implements Utils.Transformer {
    public final ProductActivation activation;

    public StorageSelectCallback(ProductActivation productActivation) {
        this.activation = productActivation;
    }

    @Override // com.torvibex.container.Utils.Transformer
    public Object transform(Object obj) {
        StorageVolumes.StorageVolume volume = (StorageVolumes.StorageVolume) obj;
        DownloadManager.getInstance().startDownload(this.activation.product, this.activation.option, volume);
        AppUtils.currentProduct = this.activation.product;
        // The return value carries nothing; null is always returned.
        return null;
    }
}
