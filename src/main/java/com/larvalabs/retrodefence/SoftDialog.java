/*
 * Builds a self-sizing box of centred text lines with up to two buttons beneath, and tracks which
 * button is selected. The constructor measures the text with the outline font and works out the
 * box size. It then places the inner painter view and the buttons with explicit layout() calls and
 * highlights button1. move() and a touch release update button1Selected, which callers read
 * through isButton1Selected(). A release on a button also calls the window's buttonPressed().
 * Button animation advances only when stepAnimation() is called from outside.
 */
package com.larvalabs.retrodefence;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SoftDialog extends ViewGroup {

    /**
     * Painter child covering the whole dialog; it reads width, height, text, lines and font from
     * this outer instance.
     */
    SoftDialogView sd;


    private SoftButton button1;
    private SoftButton button2;
    private int width;
    private int height;
    private SoftDialogListener listener;
    private MainWindow mWindow;

    private Paint font;
    private int fontAscent;
    private int fontDescent;

    private String[] text;
    private int lines;

    /**
     * Pixel gap used as a blank line's height, above the button row, between two buttons and as
     * horizontal margin.
     */
    private static final int BUFFER = 12;
    /**
     * Padding above and below the text block; it is also button2's right margin.
     */
    private static final int BORDER = 6;
    /**
     * Starts true to match the highlight given to button1 at the end of the constructor.
     */
    private boolean button1Selected = true;
    private int animIndex = 0;

    public SoftDialog(Context context, SoftButton button1, SoftButton button2, String[] text, SoftDialogListener listener, MainWindow window) {
        super(context);

        mWindow = window;

        // The inner SoftDialogView child paints background, border and text; it is added before the
        // buttons, so the buttons draw over it.
        sd = new SoftDialogView(context);    
        addView(sd);
        this.button1 = button1;
        this.button2 = button2;
        this.listener = listener;
        this.text = text;
        lines = text.length;
        font = new Paint(Paint.ANTI_ALIAS_FLAG);
        font.setTypeface(Constants.OUTLINE_FONT);
        fontAscent = (int) -font.ascent();
        fontDescent = (int) font.descent();

        // A non-empty line takes ascent plus descent, and an empty string is a BUFFER-high spacer.
        // With ascent plus descent of 20, lines "Hi", "", "OK" give textHeight 20 + 12 + 20 = 52
        // and height 52 + 6 + 6 = 64 before any button row.
        int maxLineWidth = 0;
        int textHeight = 0;
        for (int i = 0; i < lines; i++) {
            int w = (int) font.measureText(text[i]);
            if (w > maxLineWidth) {
                maxLineWidth = w;
            }
            if (text[i].length() > 0) {
                textHeight += fontAscent + fontDescent;
            } else {
                textHeight += BUFFER;
            }
        }

        height = textHeight + BORDER + BORDER;
        // No button row is reserved or placed without button1, even when button2 is given.
        if (button1 != null) {
            height += button1.getHeight() + BUFFER;
        }

        int buttonWidth = 0;
        if (button1 != null) {
            if (button2 == null) {
                buttonWidth = button1.getWidth();
            } else {
                buttonWidth = button1.getWidth() + button2.getWidth() + BUFFER;
            }
        }


        // Example: a 150 pixel line and two 60 pixel buttons give max(150, 60 + 60 + 12) + 12 =
        // 162.
        width = Math.max(maxLineWidth, buttonWidth) + BUFFER;

        // Bounds are set here directly, at the origin, instead of in a layout pass.
        this.layout(0, 0, width, height);
        sd.layout(0, 0, width, height);

        // Top of the button row: below the text, the top BORDER and one BUFFER; each button is
        // then raised 3 pixels from it.
        int yPos = textHeight + BORDER + BUFFER;
        if (button1 != null) {
            int xPos = 0;
            if (button2 == null) {
                // A single button is centred in the button row below the text.
                xPos = (width - button1.getWidth()) / 2;
                yPos = yPos - 3;
                this.addView(button1);
                button1.layout(xPos, yPos, xPos + button1.getWidth(), yPos + button1.getHeight());
                button1.setVisibility( View.VISIBLE );
            } else {
                this.addView(button1);
                button1.layout(BUFFER - 3, yPos - 3, BUFFER - 3 + button1.getWidth(), yPos + button1.getHeight() - 3);
                button1.setVisibility( View.VISIBLE );
                this.addView(button2);
                // button2 is right-aligned BORDER from the right edge.
                button2.layout(width - BORDER - button2.getWidth() - 3, yPos - 3, width - BORDER - 3, yPos + button2.getHeight() - 3);
                button2.setVisibility( View.VISIBLE );
            }

            button1.setButtonHighlighted(true);
        }
    }

    /**
     * Left empty because the constructor already placed every child; doing nothing keeps those
     * positions.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {

    }

    /**
     * Only acts with two buttons. A negative offset selects button1, a positive one selects
     * button2 and zero leaves the selection as it is; the highlights are then reset to match.
     */
    public void move(int offset) {
        if (button2 != null) {
            if (offset < 0 && !button1Selected) {
                button1Selected = true;
            } else if (offset > 0 && button1Selected) {
                button1Selected = false;
            }

            if (button1Selected) {
                button2.setButtonHighlighted(false);
                button1.setButtonHighlighted(true);
            } else {
                button2.setButtonHighlighted(true);
                button1.setButtonHighlighted(false);
            }

            invalidate();
        }
    }

    /**
     * Buttons advance on every second call: of calls 1 to 4, only 2 and 4 step them.
     */
    public void stepAnimation() {
        animIndex++;
        if (animIndex % 2 == 0) {
            if (button1 != null) {
                button1.stepAnimation();
            }
            if (button2 != null) {
                button2.stepAnimation();
            }
        }
    }

    public boolean isButton1Selected() {
        return button1Selected;
    }

    public SoftDialogListener getListener() {
        return listener;
    }

    /**
     * Both edges are inclusive, so a 40 pixel wide button accepts 41 x values, viewX to viewX +
     * 40.
     */
    public boolean checkInside(int eventX, int eventY, int viewX, int viewY, int viewWidth, int viewHeight) {
        return eventX >= viewX && eventX <= viewX + viewWidth &&
                eventY >= viewY && eventY <= viewY + viewHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();
        // Event coordinates are relative to this view, the same space as the buttons' getLeft()
        // and getTop(). Down and move are consumed so the release arrives here. Every release is
        // consumed too, but only one inside a button changes the selection and calls
        // buttonPressed(). Other actions return false.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                return true;
            case MotionEvent.ACTION_MOVE:
                return true;

            case MotionEvent.ACTION_UP:

                if (button1 != null &&
                        checkInside(eventX, eventY, button1.getLeft(), button1.getTop(), button1.getWidth(), button1.getHeight())) {
                    button1Selected = true;
                    mWindow.buttonPressed();
                    return true;
                } else if (button2 != null &&
                        checkInside(eventX, eventY, button2.getLeft(), button2.getTop(), button2.getWidth(), button2.getHeight())) {
                    button1Selected = false;
                    mWindow.buttonPressed();
                    return true;
                }

                return true;
        }
        return false;
    }

    class SoftDialogView extends View {

        Paint mpaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public SoftDialogView(Context context) {
            super(context);
        }



        @Override
        public void onDraw(Canvas canvas) {
            // Background
            mpaint.setStyle(Paint.Style.FILL);
            mpaint.setColor(Color.DKGRAY);
            mpaint.setAlpha(220);
            // Inset 2 pixels from each edge; the fill and the stroked border share this rectangle.
            canvas.drawRect(new RectF(2, 2, width - 2, height - 2), mpaint);

            // Border
            mpaint.setStyle(Paint.Style.STROKE);
            mpaint.setColor(Color.argb(255, 179, 248, 198));
            mpaint.setAlpha(230);
            canvas.drawRect(new RectF(2, 2, width - 2, height - 2), mpaint);

            // Text
            mpaint.set( font );
            // After the typeface is copied from font, style, colour and alpha are set again for
            // the text.
            mpaint.setStyle(Paint.Style.FILL);
            mpaint.setColor(Color.WHITE);
            mpaint.setAlpha(255);
            // The first baseline sits ascent plus descent below the top border. Each line is
            // centred horizontally, and blank lines advance by BUFFER as in the constructor's
            // height sum.
            int yPos = BORDER + fontAscent + fontDescent;
            for (int i = 0; i < lines; i++) {
                int w = (int) font.measureText(text[i]);
                int xPos = (width - w) / 2;
                canvas.drawText(text[i], xPos, yPos, mpaint);
                if (text[i].length() > 0) {
                    yPos += fontAscent + fontDescent;
                } else {
                    yPos += BUFFER;
                }
            }

            invalidate();

        }

    }

}
