/*
 * Keeps two stacked page sections, A and B, and flips which one is on top each time a section is
 * added or removed. getActiveSection names the section on top. addSection and removeSection load
 * the given page into the other section, hand both sections to the transition to animate, and fade
 * a shared shadow view. They then toggle the flag, so the section that was inactive becomes the
 * active one.
 */
package com.jalriro.navigator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalriro.R;
import com.jalriro.page.internal.BasePage;

class NavigatorSectionSwapper
{
    private final ViewGroup rootView;
    /**
     * Optional: every use checks for null, so a layout without this view skips the shadow fade.
     */
    private final View sectionShadow;

    private final NavigatorSection sectionA;
    private final NavigatorSection sectionB;

    // If true, NavigatorSection A is on top
    private boolean isSectionAOnTop;

    NavigatorSectionSwapper( Navigator navigator, ViewGroup topView )
    {
        // A starts on top, so the constructor hides B to match.
        isSectionAOnTop = true;
        rootView = topView;
        sectionShadow = rootView.findViewById( R.id.navigator_section_shadow );
        sectionA = new NavigatorSection( navigator,
                (RelativeLayout)rootView.findViewById( R.id.navigator_section_A),
                R.id.navigator_section_A_page );
        sectionB = new NavigatorSection( navigator,
                (RelativeLayout)rootView.findViewById( R.id.navigator_section_B),
                R.id.navigator_section_B_page );

        // Hide B, and let A be the active.
        sectionB.hide();
    }

    NavigatorSection getActiveSection()
    {
        return ( isSectionAOnTop ? sectionA : sectionB );
    }

    void removeSection( NavigatorTransition transition, BasePage activePage )
    {
        // The inactive section gets the page to reveal before the active one animates away. The
        // flag flips only after the transition has started, so getActiveSection still names the
        // leaving section here.
        NavigatorSection toHide = getInactiveSection();

        toHide.updatePageFragment( activePage );
        transition.removeSection( getActiveSection(), toHide );
        animateShadow( 0.75f, 0.0f );
        toggleSectionOrder();
    }

    void addSection( NavigatorTransition transition, BasePage activePage )
    {
        NavigatorSection toShow = getInactiveSection();

        toShow.updatePageFragment( activePage );
        if( sectionShadow != null ) sectionShadow.bringToFront();
        animateShadow( 0.0f, 0.75f );
        transition.addSection( toShow, getActiveSection() );
        toggleSectionOrder();
    }

    public NavigatorSection getInactiveSection()
    {
        return ( isSectionAOnTop ? sectionB : sectionA );
    }

    private void toggleSectionOrder()
    {
        isSectionAOnTop = !isSectionAOnTop;
    }

    private void animateShadow( float from, float to )
    {
        if( sectionShadow == null ) return;

        // Alpha is set before the view is made visible, so it never shows at an old alpha. When
        // the 300 ms fade ends, the shadow is set GONE whichever direction it ran.
        sectionShadow.setAlpha( from );
        sectionShadow.setVisibility( View.VISIBLE );
        sectionShadow.animate().alpha( to ).setDuration( 300 )
                .setListener( new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd( Animator animation ) {
                        sectionShadow.setVisibility( View.GONE );
                    }
                } );
    }
}
