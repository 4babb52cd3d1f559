// demo
[e1, e3, e2]
[e2, e3, e4]
[e3, e2, e5]
[e1, e2, e3]
[e4, e5, e1, e3]
