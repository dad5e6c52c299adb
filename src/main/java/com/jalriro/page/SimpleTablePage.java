package com.jalriro.page;

/**
 * The plain table page: rows set by JS in the table and pills in the tray.
 */
public class SimpleTablePage extends AbstractSimpleTablePage<AbstractSimpleTablePage.BaseSimpleTableFragment> {

    public SimpleTablePage() {
        super(new AbstractSimpleTablePage.BaseSimpleTableFragment());
    }
}
