// Plain stand-in for the framework's search criteria item.
package oracle.binding.criteria;

public interface SearchCriteriaItem {
}
