// Plain stand-in for the framework's search criteria group.
package oracle.binding.criteria;

public interface SearchCriteriaGroup {
}
