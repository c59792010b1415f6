/*
 * Base menu screen of the cookbook. It holds the MIDlet's database, config and news loader, and
 * restores scroll offsets passed on activation. It turns menu codes into MIDlet actions on
 * MealPlannerScreen.currentMeal, or into navigation through dataManager.show. When built with a
 * footer, the footer text field drives a search: onChange opens the searchResult screen with its
 * text, and paintFooter draws it. Subclasses receive extra codes through handleCommand.
 */
package unnamed;

import com.veltenia.cookbook.AbstractCookbookMIDlet;

import javax.microedition.lcdui.Graphics;

public class RecipeMenuScreen extends ScrollContainer {
    public UiFactory model;
    public RecipeDatabase database;
    public FeedClient navigator;
    public int yScroll;
    public int xScroll;
    public FooterPanel content;
    public final AbstractCookbookMIDlet cookbookMidlet;

    public RecipeMenuScreen(final AbstractCookbookMIDlet cookbookMidlet) {
        this(cookbookMidlet, true);
    }

    /**
     * The footer panel is built only when the MIDlet has debugEnabled and b is true. Otherwise
     * content stays null, and paintFooter checks for that.
     */
    public RecipeMenuScreen(final AbstractCookbookMIDlet cookbookMidlet, final boolean b) {
        super(cookbookMidlet);
        this.yScroll = 0;
        this.xScroll = 0;
        this.cookbookMidlet = cookbookMidlet;
        this.model = cookbookMidlet.database;
        this.database = cookbookMidlet.config;
        this.navigator = cookbookMidlet.newsLoader;
        if (cookbookMidlet.debugEnabled && b) {
            this.content = (FooterPanel) this.getComponent(this.model.footerPanelClass(), cookbookMidlet.planScreen);
        }
        this.hint = Strings.MORE;
        this.message = Strings.BACK;
        this.label = Strings.OK;
        this.errorText = Strings.CANCEL;
    }

    /**
     * An int[] argument restores the offsets: {120} gives yScroll 120 and xScroll 0, and {120, 30}
     * also sets xScroll to 30. The array must hold at least one entry. Any other argument resets
     * both offsets to 0.
     */
    public void activate(final String s, final Object o, final Object o2) {
        super.activate(s, o, o2);
        if (o != null && o instanceof int[]) {
            final int[] offsets = (int[]) o;
            this.yScroll = offsets[0];
            System.out.println(new StringBuffer().append("NEW YSCROLL = ").append(this.yScroll).toString());
            if (offsets.length > 1) {
                this.xScroll = offsets[1];
            }
            else {
                this.xScroll = 0;
            }
        }
        else {
            this.yScroll = 0;
            this.xScroll = 0;
        }
    }

    @Override
    public final void onSelect(final int n) {
        // Code 0 toggles the favourite state of the current meal, 1 plans it and 2 unfavourites
        // it; codes 4 to 7 switch to named screens.
        switch (n) {
            case 0: {
                if (!MealPlannerScreen.currentMeal.isFavourite()) {
                    this.cookbookMidlet.addFavourite(MealPlannerScreen.currentMeal.getId());
                    break;
                }
                this.cookbookMidlet.removeFavourite(MealPlannerScreen.currentMeal.getId());
                break;
            }
            case 1: {
                this.cookbookMidlet.addPlannedMeal(MealPlannerScreen.currentMeal.getId());
                break;
            }
            case 2: {
                this.cookbookMidlet.removeFavourite(MealPlannerScreen.currentMeal.getId());
                break;
            }
            case 4: {
                this.cookbookMidlet.dataManager.show("plannedMeals");
                break;
            }
            case 5: {
                this.cookbookMidlet.dataManager.show("shoppingPlaner");
                break;
            }
            case 6: {
                this.cookbookMidlet.dataManager.show("about");
                break;
            }
            case 7: {
                this.cookbookMidlet.dataManager.show("tellfriend");
                break;
            }
            // Every unlisted code, 3 included, goes to handleCommand and then prints the error
            // line, whether or not a subclass handled it.
            default: {
                this.handleCommand(n);
                System.err.println(new StringBuffer().append("ERROR, COMMAND NOT DEFINED (").append(n).append(")").toString());
                break;
            }
        }
    }

    /**
     * Empty here; subclasses override it to receive the codes onSelect does not list.
     */
    public void handleCommand(final int n) {
    }

    public void onChange() {
        // Searches only when the change is in the footer field and only when its text is
        // non-empty.
        if (this.focused == this.content) {
            if (!this.content.getText().equals("")) {
                this.cookbookMidlet.dataManager.showWithArg("searchResult", this.content.getText());
            }
        }
    }

    public final void paintFooter(final Graphics graphics, final int headerHeight, final int screenHeight) {
        if (this.content != null) {
            this.content.paintAt(graphics, headerHeight, screenHeight);
        }
    }
}
