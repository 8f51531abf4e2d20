/*
 * Declares an empty model class with no fields or methods.
 */
package cn.com.syrerel.modern.module.trial.model;

public class TrialPwModel {
}
