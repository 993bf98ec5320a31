package product.clicklabs.mivevex.home.models;

/**
 * What the ride-end screen shows after a good rating, by the code the server sends as the
 * feedback view type: one of four pictures, an animation, or nothing.
 */
public enum RideEndGoodFeedbackViewType {
	RIDE_END_NONE(0),
	RIDE_END_IMAGE_1(1),
	RIDE_END_IMAGE_2(2),
	RIDE_END_IMAGE_3(3),
	RIDE_END_IMAGE_4(4),
	RIDE_END_GIF(5);

	private final int ordinal;

	RideEndGoodFeedbackViewType(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}
