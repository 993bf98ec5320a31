/*
 * Shows review images in a swipeable pager inside a dimmed dialog that back presses and outside
 * taps do not close, with an optional like and share count line. A factory method packs the start
 * page, the like/share flags or an image list into the arguments. onCreateView reads them back,
 * sizes the pager and builds an ImagePagerAdapter over the list given, or else over the images of
 * the host FreshActivity's feedback review. Each page loads its picture with Glide. The close
 * button, a tap on a page or a vertical swipe closes the dialog.
 */
package com.mimevo.dialogs;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.mimevo.feed.utils.FeedUtils;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.menus.FetchFeedbackResponse;
import com.mimevo.utils.DirectionsGestureListener;

import java.util.ArrayList;
import java.util.List;

import product.clicklabs.jugnoo.utils.Utils;

public class ReviewImagePagerDialog extends DialogFragment {

	private View rootView;
	private FreshActivity activity;
	private RelativeLayout rootLayout;
	private ViewPager viewPager;
	private ImageView closeButton;
	private TextView likeShareCountView;
	/**
	 * Read only from the "show_dynamic_image_height" argument, which only newInstanceWithImages
	 * writes; while false the pager keeps its default height.
	 */
	private boolean showDynamicImageHeight;

	/**
	 * Stores no image list, so onCreateView falls back to the activity's feedback review images
	 * and shows the like/share line; each int flag counts as enabled only when it equals 1.
	 */
	public static ReviewImagePagerDialog newInstance(int position, int isLikeEnabled, int isShareEnabled){
		ReviewImagePagerDialog dialog = new ReviewImagePagerDialog();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		bundle.putInt("like_is_enabled", isLikeEnabled);
		bundle.putInt("share_is_enabled", isShareEnabled);
		dialog.setArguments(bundle);
		return dialog;
	}

	/**
	 * Hides the like/share line and turns on per-image height; the list travels in the arguments
	 * bundle as a Serializable.
	 */
	public static ReviewImagePagerDialog newInstanceWithImages(int position, ArrayList<FetchFeedbackResponse.ReviewImage> images){
		ReviewImagePagerDialog dialog = new ReviewImagePagerDialog();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		bundle.putBoolean("hide_like_share", true);
		bundle.putSerializable("list_images", images);
		bundle.putBoolean("show_dynamic_image_height", true);
		dialog.setArguments(bundle);
		return dialog;
	}

	/**
	 * Wraps the URL in a one-element list, so the single-image height rule in onCreateView can
	 * apply if that image reports a height.
	 */
	public static ReviewImagePagerDialog newInstanceWithImageUrl(int position, String url){
		ArrayList<FetchFeedbackResponse.ReviewImage> reviewImages = new ArrayList<>();
		reviewImages.add(new FetchFeedbackResponse.ReviewImage(url,url));
		return newInstanceWithImages(position,reviewImages);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, production.robbet.customer.R.style.DialogFragmentTrans);
	}
	/**
	 * Shared by the root layout and every page's image view: a swipe up or down closes the dialog,
	 * while left and right swipes do nothing here.
	 */
	final GestureDetector gestureDetector = new GestureDetector(getActivity(), new DirectionsGestureListener(new DirectionsGestureListener.Callback() {
		@Override
		public void onSwipeRight() {
		}
		@Override
		public void onSwipeLeft() {
		}
		@Override
		public void onSwipeUp() {
			getDialog().dismiss();
		}
		@Override
		public void onSwipeDown() {
			getDialog().dismiss();
		}
	}));

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(production.robbet.customer.R.layout.dialog_fragment_review_images, container, false);
		// Missing arguments fall back to page 0, both flags enabled and the like/share line shown.
		int position = getArguments().getInt("position", 0);
		int isLikeEnabled = getArguments().getInt("like_is_enabled", 1);
		int isShareEnabled = getArguments().getInt("share_is_enabled", 1);
		boolean hideLikeShare = getArguments().getBoolean("hide_like_share", false);
		List<FetchFeedbackResponse.ReviewImage> list = null;
		if(getArguments().containsKey("show_dynamic_image_height")){
			showDynamicImageHeight = getArguments().getBoolean("show_dynamic_image_height", false);
		}
		if(getArguments().containsKey("list_images")){
			list = (ArrayList<FetchFeedbackResponse.ReviewImage>) getArguments().getSerializable("list_images");
		}
		activity = (FreshActivity) getActivity();
		closeButton = (ImageView) rootView.findViewById(production.robbet.customer.R.id.ivClose);
		closeButton.setVisibility(View.VISIBLE);
		viewPager = rootView.findViewById(product.clicklabs.mivevex.R.id.vpImages);
		likeShareCountView = rootView.findViewById(product.clicklabs.mivevex.R.id.tvLikeShareCount);

		// An exception in sizing, adapter setup or the like/share text is printed and skipped, so
		// the root touch listener below is still attached and the view still returned.
		try {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
			params.height = FeedUtils.dpToPx(270);
			// Only a single image with a known positive height sets the pager height, kept within
			// a range: if screen height minus dpToPx(40) is 1800 px, a 2000 px image is cut to
			// 1800, one whose Utils.pxToDp value is under 110 is raised to dpToPx(110), and
			// anything between is used as is.
			if (showDynamicImageHeight && list != null && list.size() == 1 && list.get(0).getHeight() != null && list.get(0).getHeight() > 0) {
				if (list.get(0).getHeight() >= FeedUtils.getScreenHeight(activity) - FeedUtils.dpToPx(40)) {
					params.height = FeedUtils.getScreenHeight(activity) - FeedUtils.dpToPx(40);
				} else if(Utils.pxToDp(activity, list.get(0).getHeight()) < 110) {
					params.height = FeedUtils.dpToPx(110);
				}else {
					params.height = list.get(0).getHeight();
				}

			}
			viewPager.setLayoutParams(params);
			viewPager.setAdapter(new ImagePagerAdapter(activity,
					list == null ? activity.getFeedbackReview().getImages() : list));
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getDialog().dismiss();
				}
			});

			if(hideLikeShare){
				likeShareCountView.setVisibility(View.GONE);
			} else {
				StringBuilder like = new StringBuilder();
				StringBuilder share = new StringBuilder();

				// Counts above 1 take the plural string and all others, 0 included, the singular;
				// with 3 likes and 1 share both enabled, the text is "3 " plus the likes string, "
				// | ", then "1 " plus the share string.
				if(activity.getFeedbackReview().getLikeCount() > 1){
					like.append(activity.getFeedbackReview().getLikeCount()).append(" ").append(activity.getString(production.robbet.customer.R.string.likes));
				} else {
					like.append(activity.getFeedbackReview().getLikeCount()).append(" ").append(activity.getString(production.robbet.customer.R.string.like));
				}

				if(activity.getFeedbackReview().getShareCount() > 1){
					share.append(activity.getFeedbackReview().getShareCount()).append(" ").append(activity.getString(production.robbet.customer.R.string.shares));
				} else {
					share.append(activity.getFeedbackReview().getShareCount()).append(" ").append(activity.getString(production.robbet.customer.R.string.share));
				}

				// A disabled half is cleared after it is built, and the divider is added only when
				// both halves remain, so one disabled flag leaves just the other count.
				if(isLikeEnabled != 1){
					like.delete(0, like.length());
				}

				if(isShareEnabled != 1){
					share.delete(0, share.length());
				}

				String divider = "";
				if(like.length()>0 && share.length()>0){
					divider = " | ";
				}

				likeShareCountView.setText(like.toString() + divider + share.toString());
				likeShareCountView.setVisibility(View.VISIBLE);
			}

			// Dims what is behind at 0.6; with cancel by back press and outside touch turned off,
			// the dialog closes only through the close button, a page tap or a vertical swipe.
			getDialog().getWindow().getAttributes().dimAmount = 0.6f;
			getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			getDialog().setCancelable(false);
			getDialog().setCanceledOnTouchOutside(false);
			viewPager.setCurrentItem(position);
		} catch (Exception e) {
			e.printStackTrace();
		}

		rootLayout = rootView.findViewById(product.clicklabs.mivevex.R.id.rlRoot);
		rootLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});

		return rootView;
	}

	/**
	 * An inner class, so each page can close the dialog and share its gestureDetector; the page's
	 * RelativeLayout itself is the key object ViewPager gets back.
	 */
	public class ImagePagerAdapter extends PagerAdapter {

		private Context context;
		private List<FetchFeedbackResponse.ReviewImage> images;
		private LayoutInflater inflater;

		public ImagePagerAdapter(Context context, List<FetchFeedbackResponse.ReviewImage> images) {
			this.context = context;
			this.images = images;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Inflated without attaching, then added to the container at the end, since
			// instantiateItem must add its own view.
			RelativeLayout view = (RelativeLayout) inflater.inflate(production.robbet.customer.R.layout.dialog_item_review_image_pager, container, false);
			final ImageView imageView = (ImageView) view.findViewById(product.clicklabs.mivevex.R.id.ivReviewImage);
			final View progressBar = view.findViewById(product.clicklabs.mivevex.R.id.pbar);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getDialog().dismiss();
				}
			});
			imageView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return gestureDetector.onTouchEvent(event);
				}
			});
			// SIZE_ORIGINAL asks Glide for the image at its source size; the placeholder drawable
			// shows if loading fails.
			RequestOptions options = new RequestOptions()
					.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
					.error(production.robbet.customer.R.drawable.ic_fresh_item_placeholder);
			if (images != null && images.size() == 1 && images.get(0).getHeight() != null && images.get(0).getHeight() > 0) {
				Glide.with(activity)
						.load(images.get(position).getUrl())
						.listener(new RequestListener() {
							@Override
							public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
								return onImageReady((Drawable) resource, model, target, dataSource, isFirstResource);
							}

							@Override
							public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
								progressBar.setVisibility(View.GONE);
								return false;
							}


							// Casts the untyped resource to Drawable, hides the spinner and paints
							// a white background behind the loaded picture.
							public boolean onImageReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
								progressBar.setVisibility(View.GONE);
								imageView.setBackgroundColor(ContextCompat.getColor(activity, production.robbet.customer.R.color.white));

								return false;
							}
						})
						.apply(options)
						.into(imageView);
			} else {
				Glide.with(activity)
						.load(images.get(position).getUrl())
						.listener(new RequestListener() {
							@Override
							public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
								return onImageReady((Drawable) resource, model, target, dataSource, isFirstResource);
							}

							@Override
							public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
								progressBar.setVisibility(View.GONE);
								return false;
							}

							public boolean onImageReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
								progressBar.setVisibility(View.GONE);
								imageView.setBackgroundColor(ContextCompat.getColor(activity, production.robbet.customer.R.color.white));

								return false;
							}
						})
						.apply(options)
						.into(imageView);
			}

			container.addView(view);
			return view;
		}

		@Override
		public int getCount() {
			// A null list yields an empty pager.
			return images == null ? 0 : images.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			try {
				// Removes the same view object instantiateItem returned, matching the identity
				// test in isViewFromObject.
				container.removeView((View) object);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

}
