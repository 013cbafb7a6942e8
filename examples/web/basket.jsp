<%@ include file="top.html" %>
<jsp:useBean id="basket" class="java.util.Vector" scope="session"/>
<% String item = request.getParameter("item");
   if (item != null) basket.addElement(item); %>
<%= basket.size() %> items: <%= basket %>
