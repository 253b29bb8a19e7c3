// Plain stand-in for the framework's group of search criteria items.
package oracle.binding.criteria;

import java.util.List;

public interface SearchCriteriaItemsGroup extends SearchCriteriaGroup {
    List<SearchCriteriaItem> getSearchCriteriaItems();
}
