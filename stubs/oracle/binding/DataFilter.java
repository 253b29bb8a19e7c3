// Plain stand-in for the framework's data filter: the search criteria an accessor is filtered by.
package oracle.binding;

import oracle.binding.criteria.SearchCriteria;

public interface DataFilter {
    SearchCriteria getSearchCriteria();
}
