/*
 * Draws a close button at the right end of a 60-pixel top strip while the network is available,
 * and hides the ad view when a press lands on it. onDraw records the canvas width that the touch
 * hit test relies on.
 */
package inlogic.android.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import sk.minotra.j2ab.R;

public class CloseView extends View
{
	int width;
	
	Paint paint;
	Bitmap closeBtn;
	
	public CloseView(Context context)
	{
		super(context);
				
		closeBtn = BitmapFactory.decodeResource(getResources(), R.drawable.no);
		paint = new Paint();
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		width = canvas.getWidth();		
		canvas.clipRect(1,1,canvas.getWidth(),60);
		if(InlogicMidletActivity.isNetworkAvailable())
			canvas.drawBitmap(closeBtn, canvas.getWidth()-closeBtn.getWidth(), 1, paint);			
	
	}
	
	@Override
   public boolean onTouchEvent(MotionEvent event) 
	{		
     int iAction = event.getAction();     
     switch (iAction)
     {
	     case MotionEvent.ACTION_DOWN: 
	    	// The hit box is the bitmap's width at the right edge and its height from the top;
	    	// width stays 0 until the first draw.
	    	if(event.getX() < width && event.getX() > width - closeBtn.getWidth() && event.getY() > 0 && event.getY() < closeBtn.getHeight() + 1)
	    	{
	    		InlogicMidletActivity.hideAdMob();	    		
	    	}
	     break;
     }
		// Returning false leaves the press unconsumed, so this view gets no further events of that
		// gesture.
		return false;
	}	
}
