package product.clicklabs.mivevex.retrofit.model;

/**
 * The feed block's "upload_image_info" of the login reply. The login reply carries it for the
 * feed's post screen, but no screen in the checkout reads any of its values, so it keeps none.
 */
public class FatafatUploadImageInfo {
}
