/*
 * Callback interface with two treemapChanged forms: one taking a new root node, one taking a start
 * and end int.
 */
package edu.umd.cs.treemap;

public interface
TreemapModelListener
{
    public void treemapChanged(TreemapNode root);
    public void treemapChanged(int startNode,int endNode);

}
