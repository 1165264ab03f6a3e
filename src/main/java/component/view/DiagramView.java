/*
 * Shows a scaled-down copy of an image with a filled rectangle, the spot, that marks the part
 * currently visible elsewhere on the page. loadView scales each image to fit the panel, caches it
 * by source and sets rate, the full-to-scaled size ratio, which moveSpot and the drag handler use
 * to convert coordinates. setSpotSize sizes the spot from the visible area, and setSpotLocation
 * keeps it inside the drawn image. The spot is painted in XOR mode, so drawing it a second time at
 * the same place erases it.
 */
package component.view;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Hashtable;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

public class DiagramView extends Panel {

	/**
	 * Stays null if the browser window cannot be reached; the drag handler then skips scrolling.
	 */
	JSObject appletWindow;

    private class ImageInfo
    {
    	
		private Image image = null;
		private int imgW = 0;
		private int imgH = 0;
		private int width = 0;
		private int height = 0;

		private double rate = 1.0;

		ImageInfo(Image image, int width, int height, double rate, int imgW, int imgH) {
			this.image = image;
			this.width = width;
			this.height = height;
			this.rate = rate;
			this.imgW = imgW;
			this.imgH = imgH;

		}

		int getHeight() {
			return height;
		}

		Image getImage() {
			return image;
		}
		int getImageHeight(){
			return imgH;
		}
		int getImageWidth(){
			return imgW;
		}

		double getRate() {
			return rate;
		}

		int getWidth() {
			return width;
		}


	}

    /**
     * Maps an image source string to its scaled ImageInfo, so loading the same source again skips
     * the rescale.
     */
    private Hashtable images = new Hashtable();
    private Applet applet = null;
    private Image myImage = null;
    private int myWidth = 0;
    private int myHeight = 0;

    /**
     * Largest area for the scaled image: the panel size minus one pixel of border on each side.
     */
    private int maxWidth = 1;
    private int maxHeight = 1;
    private int imgW = 0;
    private int imgH = 0;

    double rate = 1.0;

    int grabX = 0;
    int grabY = 0;

    Rectangle spotRect = new Rectangle();
    Point dragPoint = new Point();

    boolean onSpot = false;
    /**
     * Set while the user drags the spot; moveSpot and moveSpotRelative do nothing then, so outside
     * updates do not fight the drag.
     */
    boolean isDragged = false;

    public DiagramView(Applet applet) {
		super();

		this.applet = applet;


		try {
			appletWindow = JSObject.getWindow(applet);
		} catch (JSException e) {
			e.printStackTrace();
		}


		setBackground(Color.lightGray);


		setSize(applet.getSize().width, applet.getSize().height-20);




		maxWidth = getSize().width - 2;
		maxHeight = getSize().height - 2;

		addMouseListener(new MouseAdapter() {
		    // Records where inside the spot the press happened, so the spot keeps that offset
		    // under the pointer while dragging.
		    public void mousePressed(MouseEvent e) {
				if ( !onSpot ) return;


				dragPoint = e.getPoint();

				grabX = dragPoint.x - spotRect.x;
				grabY = dragPoint.y - spotRect.y;



		    }

		    public void mouseReleased(MouseEvent e) {
				isDragged = false;
		    }
		} );

		addMouseMotionListener( new MouseMotionAdapter() {
		    public void mouseDragged (MouseEvent e) {
				if ( !onSpot ) return;

				isDragged = true;


				// Erase the spot at its old place with an XOR draw, move it, then draw it at the
				// new place.
				Graphics g = getGraphics();

				g.setXORMode(Color.white);

				drawSpot(g);

				dragPoint = e.getPoint();

				setSpotLocation(e.getX() - grabX, e.getY() - grabY);

				drawSpot(g);

				g.dispose();



				// Scroll the page's image frame to the area under the spot.
				try{
					if(appletWindow!=null){
						// Subtracts the one-pixel image offset and multiplies by rate to get
						// full-size coordinates; any error is only printed.
						appletWindow.eval("parent.imageFrame.scroll("
						+ String.valueOf(Math.round(spotRect.x - 1.0) * rate )
						+ ", " + String.valueOf(Math.round(spotRect.y - 1.0) * rate)
						+ ")");
					}
				}catch(Exception err){
					err.printStackTrace();
				}



		    }

		    // Tracks whether the pointer is over the spot; presses and drags elsewhere are
		    // ignored.
		    public void mouseMoved(MouseEvent e) {
				if ( spotRect.contains(e.getPoint()) ) {
				    setCursor(new Cursor(Cursor.MOVE_CURSOR));

				    onSpot = true;
				}
				else {
				    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

				    onSpot = false;
				}
		    }
		} );
    }

    final void drawSpot(Graphics g) {
		g.setXORMode(Color.white);
		g.setColor(Color.black);
		g.fillRect(spotRect.x, spotRect.y, spotRect.width, spotRect.height);

	}

     public void loadView(String img_src,int width,int height) {

		if ( images.containsKey(img_src) ) {
		    ImageInfo info = (ImageInfo)images.get(img_src);

		    myImage = info.getImage();
		    myWidth = info.getWidth();
		    myHeight = info.getHeight();
		    rate = info.getRate();

			imgW = info.getImageWidth();
			imgH = info.getImageHeight();

		}
		else {

			try {

				Image img = applet.getImage(applet.getDocumentBase(), img_src);

				if(img == null) return;

				imgW = width;
				imgH = height;

				double wRate,hRate;
				// Ratios are floored at 1.0, so images are only shrunk, never enlarged. For a
				// 2000x1000 image in a 400x300 area, wRate is 5, hRate is about 3.33, rate is 5,
				// giving 399x199 after the minus one.
				wRate = (double) imgW / maxWidth;
				if(wRate < 1.0)	wRate = 1.0;
				hRate = (double) imgH / maxHeight;
				if(hRate < 1.0)	hRate = 1.0;
				rate = Math.max(wRate,hRate);

				myHeight = (int)Math.round(imgH / rate) -1;
				myWidth = (int)Math.round(imgW / rate) -1;

				myImage =
					img
						.getScaledInstance(myWidth, myHeight, Image.SCALE_SMOOTH);

				img.flush();


			} catch(OutOfMemoryError err){
				err.printStackTrace();
				return;
			}


			// Only results with both sides above one pixel are cached.
			if( myHeight > 1 && myWidth > 1) {
				ImageInfo info =
					new ImageInfo(myImage,myWidth,myHeight,rate,imgW,imgH);
				images.put(img_src, info);
			}

		}


	}

     public void moveSpot(int x, int y) {
		if( !isDragged) {
			Graphics g = getGraphics();
			g.setXORMode(Color.white);
			drawSpot(g);
			// Converts full-size coordinates to scaled ones and adds one for the border offset;
			// with rate 5, (500, 250) becomes (101, 51).
			setSpotLocation((int)Math.round(x/rate)+1,(int)Math.round(y/rate)+1);
			drawSpot(g);
			g.dispose();
		}


	}

    private void moveSpotRelative (int dx, int dy){
		if( !isDragged) {
			Graphics g = getGraphics();
			g.setXORMode(Color.white);
			drawSpot(g);
			setSpotLocation(spotRect.x+dx,spotRect.y+dy);
			drawSpot(g);
			g.dispose();
		}
	}

		public void paint(Graphics g) {
			g.setPaintMode();

			if(myImage !=null) {
				   // The image is drawn at (1,1) inside a one-pixel border, which is why spot
				   // coordinates carry a +1 offset.
				   g.drawImage(myImage, 1, 1,myWidth,myHeight , this);
			}
			drawSpot(g);


			g.setColor(Color.blue);
			g.drawRect(0,0,myWidth+2,myHeight+2);
		}

    /**
     * Clamps the spot so it stays between 1 and myWidth+2 minus its width horizontally, and the
     * same with heights vertically.
     */
    final void setSpotLocation(int x,int y){
		int locx = x;
		int locy = y;
		if( x < 1){
			locx = 1;
		} else if( x+spotRect.width > myWidth+2) {
			locx = myWidth +2 -spotRect.width;
		}
		if( y < 1){
			locy = 1;
		} else if( y+spotRect.height > myHeight+2) {
			locy = myHeight+2 -spotRect.height;
		}
		spotRect.setLocation(locx, locy);


	}

     public void setSpotSize(int visibleWidth, int visibleHeight) {
		// Spot size is the visible fraction of the image, visibleWidth/imgW, applied to the scaled
		// width; clamped between 1 and the view size.
		double wrate = (double) imgW/visibleWidth;
		double hrate = (double) imgH/visibleHeight;
		int swidth = (int) Math.round(myWidth / wrate);
		int sheight= (int) Math.round(myHeight / hrate);
		swidth=Math.min(swidth, myWidth);
		sheight=Math.min(sheight, myHeight);

		if(swidth <= 1) swidth = 1;
		if(sheight <= 1) sheight = 1;

		spotRect.setSize(swidth, sheight);

		// Negative values are how far the resized spot now sticks out past the right or bottom
		// edge; the spot is moved back by that much.
		int wmove = myWidth+2 - spotRect.x - spotRect.width;
		int hmove = myHeight+2 -spotRect.y - spotRect.height;

		if(wmove >= 0) wmove = 0;
		if(hmove >= 0) hmove = 0;
		if(wmove < 0 || hmove < 0 ) moveSpotRelative(wmove, hmove);
	}
}
