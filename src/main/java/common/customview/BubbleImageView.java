/*
 * Draws its image cut to a chat-bubble shape: a rounded rectangle with a small triangular tail on
 * the left or right side. buildBubblePath picks the bitmap, fits it to the view center-crop style
 * in shaderMatrix, and traces the bubble in bitmap coordinates. onDraw wraps that bitmap in a
 * cached BitmapShader and fills the path through the same matrix. Changing the image, the style or
 * the drawable state drops the shader so the next draw rebuilds both. Without a usable bitmap it
 * falls back to ordinary ImageView drawing.
 */
package common.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import app.telvidex.hi.R;

import app.billing.AppUtils;

import app.chat.model.BitmapCache;

import flags.BitUtils;

public class BubbleImageView extends ImageView {

	private final static int LEFT=1;
	private final static int RIGHT=2;
	
	
	protected BitmapShader  shader;
	protected final Matrix shaderMatrix;
	protected final Paint paint;
	private final RectF bounds;
	/**
	 * Multiplies each color channel by 0xCC, so a pressed bubble draws at about 80% brightness.
	 */
	private final LightingColorFilter tintFilter = new LightingColorFilter(0xFFCCCCCC, 1);
	
	private int bubbleStyle = LEFT;
	private int bubbleInset;
    private int bubbleRadius;

	

	public BubbleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BubbleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The inset ends up 7dp and sets the tail's width. The radius is assigned 20dp on the next
		// line and sets how far down the tail sits.
		bubbleRadius=bubbleInset=AppUtils.dpToPx(context,7);
		
		bubbleRadius=AppUtils.dpToPx(context,20);
		bounds=new RectF();
		shaderMatrix=new Matrix();

	    paint=new Paint();
	    paint.setAntiAlias(true);
		
		
	}
	

	public final void setBubbleStyle(int style) {
        if (style != 0) {
        	bubbleStyle = style;
            shader = null;
            // The null check matters because ImageView's constructor can trigger these hooks
            // before this class's fields are assigned.
            if (paint != null) {
            	paint.setShader(null);
            }

            invalidate();
        }
    }


	private final Path bubblePath=new Path();
	
	/**
	 * Picks the bitmap, fits shaderMatrix and fills bubblePath. With no drawable it uses
	 * zimg_photo, cached in BitmapCache by resource id. A drawable that is not a BitmapDrawable
	 * yields null and an empty path.
	 */
	private Bitmap buildBubblePath() {
		final Bitmap bitmap;

	      if (getDrawable() == null) {
	    	  	 final String id=String.valueOf(R.drawable.zimg_photo);
	       	 Bitmap photo=BitmapCache.bitmapCache.get(id);
	       	 if(photo==null) {
		   		  photo=BitmapFactory.decodeResource(getResources(),R.drawable.zimg_photo);
		   		
		   		  if(photo!=null) {
		   			  BitmapCache.cacheBitmap(id, photo);
		   			  bitmap=photo;
		   		  }else bitmap=null;
	       	 }else bitmap=photo;
	      }else {
	    	  final Drawable drawable=this.getDrawable().getCurrent();
	    	  if (drawable != null && (drawable instanceof BitmapDrawable)){
	    		  final BitmapDrawable drawable1=(BitmapDrawable) drawable;
	    		  bitmap= drawable1.getBitmap();
	    	  }else bitmap=null;
	      }
	      
		final Path path=bubblePath;

		if(bitmap!=null){
			final int bmW=bitmap.getWidth();
			final int bmH=bitmap.getHeight();
	
			if (bmW <= 0 || bmH <= 0) path.reset();
			else {
				final float targetWidth=Math.round(getWidth()-0);
				final float targetHeight = Math.round(getHeight() - 0);
				
				
				float scale,dx, dy;

				// Fills the view and crops the overflow, centered. Example: a 200x100 bitmap in a
				// 100x100 view takes this branch with scale 1 and dx = round((100 - 200) / 2) =
				// -50, so 50 bitmap pixels are cut from each side.
				if (bmW * targetHeight > targetWidth * bmH) {
					scale = targetHeight / (float) bmH;
					dx = Math.round((targetWidth / scale - bmW) / 2);
					dy = 0;
				} else {
					scale = targetWidth / (float) bmW;
					dy = Math.round((targetHeight / scale - bmH) / 2);
					dx = 0;
				}
				Matrix shaderMatrix=this.shaderMatrix; 
					
					shaderMatrix.setScale(scale, scale);
					shaderMatrix.preTranslate(dx, dy);
					shaderMatrix.postTranslate(0,0);
				

				path.reset();

				// The path is built in bitmap coordinates, because onDraw applies shaderMatrix to
				// the canvas. In the example, nl = 50 and mr = -100 + 200 = 100, so the path
				// covers exactly the visible part of the bitmap.
				final float nl=-dx;
				final float nt=-dy;
				
				float ml = bubbleInset / scale;
				float mr=dx*2+bmW;
				float mb=dy*2+bmH;
				float r = bubbleRadius / scale;
				// The tail's center sits one inset plus one radius below the top edge. The tail
				// spans ml above and below that point.
				float mt = ml+r;
				
				path.setFillType(android.graphics.Path.FillType.EVEN_ODD);
				final RectF bounds=this.bounds;
				// arrow on the left side, otherwise on the right side
				if((BitUtils.isSet(LEFT,bubbleStyle)&& ViewCompat.getLayoutDirection(this)==View.LAYOUT_DIRECTION_LTR )
						|| (BitUtils.isSet(RIGHT,bubbleStyle)&& ViewCompat.getLayoutDirection(this)==View.LAYOUT_DIRECTION_RTL )
						) {
					
					float l=nl+ml;
					// The body starts one inset in from the left so the triangle fits in the gap
					// between nl and the rectangle.
					bounds.set(l, nt,l + mr - ml, nt + mb);					

					// The corner radius is one sixteenth of the bitmap width in bitmap units. A
					// 200px-wide bitmap gets a radius of 12.
					final float radius=bmW>>4;
					path.addRoundRect(bounds,radius,radius,android.graphics.Path.Direction.CW);
					path.moveTo(nl, mt);
					path.lineTo(nl+ml,  mt-ml);
	
					path.lineTo(nl+ml, mt+ml);
					path.lineTo(nl, mt);
				}else {

					// Mirror of the left case: the body stops one inset short of the right edge
					// and the tail points outward from there.
					float r1=nl+mr-ml;
					bounds.set( nl, nt,r1, nt + mb);					
					final float radius=bmW>>4;
					path.addRoundRect(bounds, radius, radius, Path.Direction.CW);
					
					path.moveTo(nl+mr,  mt);
					path.lineTo(nl+mr-ml,  mt- ml);
	
					path.lineTo(nl+mr-ml,  mt+ml);
					path.lineTo(nl+mr,  mt);
				}
				return bitmap;
			}
		}else {
			path.reset();
		}
		return null;
	}
	
	/**
	 * Pressed and enabled states change the tint, so the shader is dropped and the view redrawn.
	 * The new state is read in onDraw.
	 */
	@Override protected final void drawableStateChanged() {
        super.drawableStateChanged();
        shader = null;
        if (paint != null) {
        	paint.setShader(null);
        }
        invalidate();
    }

	@Override
	protected final void onDraw(Canvas canvas) {

		BitmapShader shader = this.shader;
		final Paint paint = this.paint;
		if(shader==null){
			final Bitmap bitmap=buildBubblePath();
			
			if(bitmap!=null) {
				final int bmW=bitmap.getWidth();
				final  int bmH=bitmap.getHeight();
				
				// A shader is made only for a bitmap with a positive size. Otherwise shader stays
				// null and the branch below falls back to ImageView's own drawing.
				if(bmW>0&& bmH>0) {
					this.shader= shader=new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
					paint.setShader(shader);
				}
			}
			
		}
		
		if (shader!=null && (getWidth()>0)&& (getHeight()>0)) {

			canvas.save();
			// Maps the bitmap-space path and shader onto the view in one step. save and restore
			// keep the transform from leaking into later drawing.
			canvas.concat(shaderMatrix);
			
			final int[] states=this.getDrawableState();
			boolean enable=false;
			boolean pressed=false;
			
				// Reads the enabled and pressed flags from the current drawable state to choose
				// the tint.
				for(int state: states) {
					if(state==android.R.attr.state_enabled) enable=true;
					else if(state==android.R.attr.state_pressed) pressed=true;
				}
			paint.setAlpha(255);
			if(enable && pressed) {
				paint.setColorFilter(tintFilter);
				
			}else if(!enable) {
				paint.setColorFilter(null);
				paint.setAlpha(100);
			}else {
				paint.setColorFilter(null);
			}
			
			canvas.drawPath(bubblePath,paint);
			
			canvas.restore();
			
		}else {
			super.onDraw(canvas);
		}
		
		
    	
    }

	@Override
	protected final void onSizeChanged(int w, int h, int oldW, int oldH) {
		super.onSizeChanged(w, h, oldW, oldH);
		
		// With no shader yet, onDraw will build the path anyway. Only an existing shader needs its
		// matrix and path refitted to the new size.
		if(shader!=null) {
			buildBubblePath();
		}
	}

    
	@Override
	public final void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Dropping the shader makes the next onDraw rebuild it and the path from the new image.
		shader = null;
        if (paint != null) {
        	paint.setShader(null);
        }
	}

	@Override
	public final void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		shader = null;
        if (paint != null) {
        	paint.setShader(null);
        }
	}

	@Override
	public final void setImageResource(int resId) {
		super.setImageResource(resId);
		shader = null;
        if (paint != null) {
        	paint.setShader(null);
        }
	}

}
