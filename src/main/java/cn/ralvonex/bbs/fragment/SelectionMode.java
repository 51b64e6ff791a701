/*
 * Two modes a list can be in: NORMAL and SELECT.
 */
package cn.ralvonex.bbs.fragment;

public enum SelectionMode
{
  NORMAL,  SELECT;
}
