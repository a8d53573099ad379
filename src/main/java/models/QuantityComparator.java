/*
 * Orders ProductItem objects by quantity, smallest first, for sorting product lists; arguments
 * that are not ProductItem throw ClassCastException.
 */
package models;

import app.billing.ProductItem;

import java.util.Comparator;

public class QuantityComparator implements Comparator {
    public QuantityComparator(Profile profile) {}

    @Override
    public int compare(Object o1, Object o2) {
        ProductItem i1 = (ProductItem) o1;
        ProductItem i2 = (ProductItem) o2;
        return Integer.compare(i1.quantity, i2.quantity);
    }
}
