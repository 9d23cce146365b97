/* The JsfTk object: HtmlScripts sets HtmlScriptsId and HtmlScriptsResourceIds on it. */
var JsfTk = window.JsfTk || {};
