/*
 * Static helpers that build and start Glide requests to load images into an ImageView. Each one
 * picks a source (URL string, Uri or resource id), placeholder and error drawables, and scaling or
 * transformations. Most of the request builders return without doing anything when the context is
 * null. The short overloads fill in a default corner radius and the default ad drawables, then
 * hand off to loadRound, loadCustomRound or the five-argument loadImageView. The two cache helpers
 * act on Glide's shared instance instead of a single request.
 */
package com.rallenia.common.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.rallenia.common.R;
import com.rallenia.common.util.ScreenUtils;
import com.rallenia.common.util.glide.transform.BlurTransformation;
import com.rallenia.common.util.glide.transform.GlideRoundTransform;
import com.rallenia.common.util.glide.transform.GlideTopRoundTransform;

/**
 * <b>创建描述：</b>Glide加载图片封装
 */
public class GlideUtils {

	/**
	 * 加载普通图片 不需要圆角
	 *
	 * @param pMImageUrl 图片地址
	 * @param pMImageView 需要加载图片的ImageView
	 */
	public static void loadImageView(Context mContext, String pMImageUrl, ImageView pMImageView) {
		if(mContext == null){
			return;
		}
		Glide.with(mContext)
				.load(pMImageUrl)
				.error(R.mipmap.ic_default_ad)
				.centerCrop()
				.placeholder(R.mipmap.ic_default_ad)
				.into(pMImageView);
	}
	public static void loadImageView(Context mContext, Uri pMImageUrl, ImageView pMImageView) {
		if(mContext == null){
			return;
		}
		Glide.with(mContext)
				.load(pMImageUrl)
				.error(R.mipmap.ic_default_ad)
				.centerCrop()
				.placeholder(R.mipmap.ic_default_ad)
				.into(pMImageView);
	}

	/**
	 * Center-crop runs first and the top-round transform second, so the top corners are cut on the
	 * already cropped bitmap. Glide applies the listed transformations in this order.
	 */
	public static void loadTopRound(Context mContext, int round, String pMImageUrl, ImageView pMImageView) {
		if(mContext == null){
			return;
		}
		Glide.with(mContext)
				.load(pMImageUrl)
				.transform(new CenterCrop(),new GlideTopRoundTransform(round))
				.error(R.mipmap.ic_default_ad)
				.placeholder(R.mipmap.ic_default_ad)
				.into(pMImageView);
	}

	/**
	 * 加载普通图片 可自定义加载时默认图片和错误图片ID 不需要圆角
	 *
	 * @param pMImageUrl 图片地址
	 * @param pMImageView 需要加载图片的ImageView
	 */
	public static void loadImageView(Context mContext, String pMImageUrl,int errorId, int placeId, ImageView pMImageView) {
		// Unlike the short overloads, no centerCrop is requested here, so Glide's default handling
		// of the ImageView's scale type decides the fit.
		if(mContext == null){
			return;
		}
		Glide.with(mContext)
				.load(pMImageUrl)
				.error(errorId)
				.placeholder(placeId)
				.into(pMImageView);
	}

	/**
	 * 加载圆角图片（有默认图片）
	 * @param mContext  上下文
	 * @param out  圆角大小
	 * @param pMImageUrl  图片路径
	 * @param pMImageView  ImageView
	 */
	public static void loadRound(Context mContext,int out, String pMImageUrl, ImageView pMImageView) {
		if(mContext == null){
			return;
		}
		// Uses the same small ad drawable both as placeholder and as error image.
		loadRound(mContext,out,R.mipmap.ic_default_ad,R.mipmap.ic_default_ad,pMImageUrl,pMImageView);

	}

	/**
	 * 加载圆角图片（有错误图片和占位图）
	 * @param mContext  上下文
	 * @param out  圆角大小
	 * @param pMImageUrl  图片路径
	 * @param pMImageView  ImageView
	 * @param errId 出错图片
	 * @param placeId 加载占位图
	 */
	public static void loadRound(Context mContext, int out, int errId, int placeId, String pMImageUrl, ImageView pMImageView) {
		if(mContext == null){
			return;
		}
		Glide.with(mContext)
				.load(pMImageUrl)
				.transform(new CenterCrop(),new GlideRoundTransform(mContext,out))
				.error(errId)
				.placeholder(placeId)
				.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
				.into(pMImageView);
	}

	public static void loadCustomRound(Context mContext, int out, int errId, int placeId, String pMImageUrl, ImageView pMImageView, Transformation<Bitmap> transformation) {
		if(mContext == null){
			return;
		}
		// The caller's transformation runs on the center-cropped bitmap. The radius argument plays
		// no part in this request.
		Glide.with(mContext)
				.load(pMImageUrl)
				.transform(new CenterCrop(),transformation)
				.error(errId)
				.placeholder(placeId)
				.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
				.into(pMImageView);
	}

	/**
	 *  加载高斯模糊图
	 */
	public static void loadBlur(Context mContext, String pMImageUrl, int radius, int sampling, ImageView pMImageView) {
		if(mContext == null){
			return;
		}
		// Overrides the target size to the screen width by three fifths of it in integer pixels.
		// For example, a 1080 px screen gives 1080 × 648, since 1080 * 3 / 5 = 648.
		int screenWidth = ScreenUtils.getScreenWidth(mContext);
		Glide.with(mContext)
				.asDrawable()
				.load(pMImageUrl)
				.fitCenter()
				.apply(RequestOptions.bitmapTransform(new BlurTransformation(radius, sampling)))
				.override(screenWidth,screenWidth * 3 / 5)
				.into(pMImageView);

	}

	/**
	 *  加载高斯模糊图
	 */
	public static void loadBlur(Context mContext, int id, int radius, int sampling, ImageView pMImageView) {
		if(mContext == null){
			return;
		}
		// No size override here, so the target size follows the ImageView.
		Glide.with(mContext)
				.asDrawable()
				.load(id)
				.fitCenter()
				.apply(RequestOptions.bitmapTransform(new BlurTransformation(radius, sampling)))
				.into(pMImageView);

	}
	/**
	 * 加载指定尺寸的图片
	 *
	 * @param pMImageUrl 图片地址
	 * @param pMImageView 需要加载图片的ImageView
	 * @param width       想要显示的图片宽（像素）
	 * @param height      想要显示的图片高（像素）
	 */
	public static void loadImageViewSize(Context mContext,String pMImageUrl, int width, int height,
	                                     ImageView pMImageView) {
		// Width and height are in pixels. Only a placeholder is set, so a failed load leaves it
		// showing.
		Glide.with(mContext)
				.load(pMImageUrl)
				.override(width, height)
				.placeholder(R.mipmap.ic_default_ad_big)
				.into(pMImageView);
	}

	/**
	 * 加载图片，先显示缩略图
	 *
	 * @param pMImageUrl 图片地址
	 * @param pMImageView 需要加载图片的ImageView
	 */
	public static void loadImageViewThumbnail(Context mContext, String pMImageUrl,
	                                          ImageView pMImageView) {
		// A copy at a tenth of the size is requested alongside the full image and shown until the
		// full one arrives.
		Glide.with(mContext)
				.load(pMImageUrl)
				.thumbnail(0.1f)// 设置缩略图支持
				.into(pMImageView);
	}

	/**
	 * 清除硬盘缓存，需要在子线程中执行
	 */
	public static void GuideClearDiskCache(Context mContext) {
		// Glide itself rejects this call on the main thread, so callers must be on a background
		// thread.
		Glide.get(mContext).clearDiskCache();
	}

	/**
	 * 清除内存缓存，可以在UI主线程中进行
	 */
	public static void GuideClearMemory(Context mContext) {
		// Glide requires this call on the main thread.
		Glide.get(mContext).clearMemory();
	}

	/**
	 * The int is a drawable or raw resource id. Glide decodes an animated GIF resource and plays
	 * it in the view.
	 */
	public static void playGif(Context context, int url, ImageView image) {
		if(context == null){
			return;
		}
		Glide.with(context)
			.load(url)
			.into(image);
	}

	public static void loadAdViewBig(Context mContext, String pMImageUrl, ImageView pMImageView) {
		loadImageView(mContext,pMImageUrl,R.mipmap.ic_default_ad_big,R.mipmap.ic_default_ad_big,pMImageView);
	}

	public static void loadAdViewCommom(Context mContext, String pMImageUrl, ImageView pMImageView) {
		loadImageView(mContext,pMImageUrl,R.mipmap.ic_default_ad,R.mipmap.ic_default_ad,pMImageView);
	}

	public static void loadRoundBig(Context mContext,String pMImageUrl, ImageView pMImageView ){
		// Default corner radius of 7, with the large ad drawable.
		loadRoundBig(mContext,7,pMImageUrl,pMImageView);
	}
	public static void loadRoundBig(Context mContext,int out, String pMImageUrl, ImageView pMImageView) {
		if(mContext == null){
			return;
		}
		loadRound(mContext,out,R.mipmap.ic_default_ad_big,R.mipmap.ic_default_ad_big,pMImageUrl,pMImageView);
	}
	/**
	 * 加载轮播图
	 */
	public static void loadRoundBanner(Context mContext,String pMImageUrl, ImageView pMImageView ){
		// Radius 7 with the small ad drawable, unlike loadRoundBig, which uses the large one.
		loadRound(mContext,7,R.mipmap.ic_default_ad,R.mipmap.ic_default_ad,pMImageUrl,pMImageView);
	}

	public static void loadRoundVertical(Context mContext,String pMImageUrl, ImageView pMImageView ){
		// Radius 2 with the small ad drawable.
		loadRound(mContext,2,R.mipmap.ic_default_ad,R.mipmap.ic_default_ad,pMImageUrl,pMImageView);
	}

	public static void loadCustomRound(Context mContext,String pMImageUrl, ImageView pMImageView ,Transformation<Bitmap> transformation){
		// Radius 2 is passed on but ignored; the large ad drawable is used for both placeholder
		// and error.
		loadCustomRound(mContext,2,R.mipmap.ic_default_ad_big,R.mipmap.ic_default_ad_big,pMImageUrl,pMImageView,transformation);
	}

}
