package products;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the screens their own list of the products the store answered with.
 */
public final class ProductDetailsMapper {

    private ProductDetailsMapper() {
    }

    public static List<ProductDetails> toProductDetails(List<ProductDetails> products) {
        return products == null ? new ArrayList<>() : new ArrayList<>(products);
    }
}
