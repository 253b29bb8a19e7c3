/*
 * Operator view object that adds nothing to the criteria base behavior.
 */
package oracle.adf.model.bean;

public class DCCriteriaOperatorVOImpl extends DCCriteriaBaseVOImpl{
}
