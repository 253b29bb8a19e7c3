// Plain stand-in for the framework's search criteria: groups of criteria.
package oracle.binding.criteria;

import java.util.List;

public interface SearchCriteria {
    List<SearchCriteriaGroup> getSearchGroups();
}
