/*
 * Turns a semicolon-separated tree description into TreeNode objects and expands them on demand.
 * The constructor stores each "id>description" entry in nodeList, builds the node with id ROOT and
 * fills its first level. createNode reads a description's comma-separated key=value properties and
 * loads any image relative to baseUrl, caching it by file name in imageList. fillNode creates a
 * node's children from the ids in its CHILDS value, only the first time it is called for that
 * node.
 */
package component.tree;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class TreeModel
{
   private TreeNode rootNode = null;
   private URL baseUrl;
   private Hashtable nodeList = new Hashtable(); // id -> description
   private Hashtable imageList = new Hashtable(); // filename - > image

   private static final String ROOT_ID = "ROOT";
   private static final String ID = "ID";
   private static final String IMG = "IMG";
   private static final String NAME = "NAME";
   private static final String REF = "REF";
   private static final String CHILDS = "CHILDS";

   public TreeModel(String tree, URL baseURL)
   {
   	this.baseUrl = baseURL;
      StringTokenizer stk = new StringTokenizer(tree, ";");
      while (stk.hasMoreTokens())
      {
         String token = stk.nextToken().trim();
         // Entries need at least one character before '>', so entries without '>' or starting with
         // it are skipped. A repeated id keeps its last description. For example,
         // "ROOT>NAME=Top,CHILDS=a:b" stores "NAME=Top,CHILDS=a:b" under "ROOT".
         int sep = token.indexOf(">");
         if (sep >= 1)
         {
            String id = token.substring(0, sep).trim();
            String desc = "";
            // A trailing '>' leaves the description empty instead of reading past the end.
            if (sep < token.length() - 1)
               desc = token.substring(sep + 1).trim();
            nodeList.put(id, desc);
         }
      }

      // Create root node and load its children
      rootNode = createNode(ROOT_ID);
      // Without a ROOT entry the tree stays empty and getRootNode gives null.
      if (rootNode == null)
         return;
      fillNode(rootNode);
      // Only the root is shown expanded; every node from createNode starts collapsed.
      rootNode.setCollapsed(false);
   }

   private TreeNode createNode(String nodeId)
   {
      String nodeDesc = (String)nodeList.get(nodeId);
      if (nodeDesc == null)
         return null;

      String imageName = null;
      String name = null;
      String childs = null;
      Vector refs = new Vector();

      StringTokenizer stk = new StringTokenizer(nodeDesc, ",");
      while (stk.hasMoreTokens())
      {
         String property = stk.nextToken().trim();
         String upperProperty = property.toUpperCase();
         // Matching is by prefix and case-insensitive, so "imgfile=x" counts as IMG; REF may repeat,
         // other keys keep the last value.
         if (upperProperty.startsWith(IMG)) // IMG
            imageName = getNodePropertyValue(property);
         else if (upperProperty.startsWith(NAME)) // NAME
            name = getNodePropertyValue(property);
         else if (upperProperty.startsWith(REF)) // REF
         {
            String ref = getNodePropertyValue(property);
            if (ref != null)
               refs.addElement(ref);
         }
         else if (upperProperty.startsWith(CHILDS)) // CHILDS
            childs = getNodePropertyValue(property);
      } // while

      // transform from Vector to array
      String[] refRequests = new String[refs.size()];
      refs.copyInto(refRequests);

      // get image
      Image img = null;
      if (imageName != null)
      {
         // Nodes that share a file name get the same cached Image object.
         if (imageList.containsKey(imageName))
            img = (Image)imageList.get(imageName);
         else
         {
            try
            {
               // A malformed URL leaves img null, so nothing is cached and the node has no image.
               img = Toolkit.getDefaultToolkit().getImage(new URL(baseUrl, imageName));
            }
            catch (MalformedURLException mue){}
            if (img != null)
               imageList.put(imageName, img);
         }
      }

      TreeNode newNode = new TreeNode(nodeId, name, img, refRequests, childs);
      newNode.setCollapsed(true);
      return newNode;
   }

   // Import required subtree
   public void fillNode(TreeNode node)
   {
      String ids = node.getChildIds();
      // The filled flag is set before the null check, so a node without CHILDS is also marked and
      // later calls return at once.
      if (node.isFilled())
         return;

      node.setFilled(true);
      if (ids == null)
         return;

      // Child ids are separated by colons: "a:b" creates the nodes "a" and "b" in that order.
      StringTokenizer stk = new StringTokenizer(ids, ":");
      while (stk.hasMoreTokens())
      {
         String childId = stk.nextToken().trim();
         node.addChild(createNode(childId));
      }
   }

   private String getNodePropertyValue(String nodeProperty)
   {
      String nodePropertyValue = null;
      int sep = nodeProperty.indexOf("=");
      // A value is returned only when '=' is present and followed by something: "NAME = Top" gives
      // "Top", while "NAME=" and "NAME" give null.
      if (sep >= 0 && sep < nodeProperty.length() - 1)
         nodePropertyValue = nodeProperty.substring(sep + 1).trim();
      return nodePropertyValue;
   }

   public TreeNode getRootNode()
   {
      return rootNode;
   }

   /**
    * Replaces non-overlapping matches from left to right, e.g. "a.b.c" with "." replaced by "/"
    * becomes "a/b/c". A null input or an empty search string returns the source unchanged.
    */
   private String replace(String sourceString, String searchString, String replaceString)
   {
      if (sourceString == null || searchString == null ||
          searchString.length() == 0 || replaceString == null)
      return sourceString;
      int i = 0;
      StringBuffer resString = new StringBuffer();
      // Once i reaches the end of the source, found is set to -1 and the loop ends without
      // searching again.
      for (int found = sourceString.indexOf(searchString, i); found != -1;
           found = (i < sourceString.length() ? sourceString.indexOf(searchString, i) : -1))
      {
         // Append to resString substring from i to found (not including found)
         if (i < found)
            resString.append(sourceString.substring(i, found));

         // Append replaceString to resString
         resString.append(replaceString);

         // Set i after search string
         i = found + searchString.length();
      }
      // Add last part of sourceString
      if (i < sourceString.length())
         resString.append(sourceString.substring(i));

      return resString.toString();
   }
}
