// main.js v1
